/*
 * Empty package-private class with no fields or methods.
 */
package com.alibaba.motu.tbrest.data;

class RestBufferHelper {
}
