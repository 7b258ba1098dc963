package jzyx.com.statistics.sdk.JZHttp;

/**
 * Text answer of a statistics request; the same handler as the account SDK's.
 */
public abstract class JsonObjectResponseHandler extends com.zensatra.sdk.JZHttp.JsonObjectResponseHandler {
}
