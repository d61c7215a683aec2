/*
 * Name of the JSON parameter field, as a URL query suffix and as a form field.
 */
package com.garviza.steelcarriage.net;

public class RequestUtil {
    protected static final String GET_METHOD_PARAM_JOINER = "?jsonstring=";
    protected static final String POST_METHOD_PARAM_JOINER = "jsonstring";
}
