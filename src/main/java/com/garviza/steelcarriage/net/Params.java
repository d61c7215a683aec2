/*
 * Shared keys: the server's success code and the params key for file paths.
 */
package com.garviza.steelcarriage.net;

public class Params {
    public static final String CODE_SUCCESS = "1";
    public static final String FILE_PATH = "filePath";
}
