/*
 * Receives ParamCollector instances, one per visit call.
 */
package com.ut.mini.params.collector;

public interface ParamCollectorVisitor {

    void visit(ParamCollector paramCollector);
}
