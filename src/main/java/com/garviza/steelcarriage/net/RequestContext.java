/*
 * Gives request code the application Context and an object for tagging requests.
 */
package com.garviza.steelcarriage.net;

import android.content.Context;

public interface RequestContext {
    Context getAppContext();

    Object getRequestTag();
}
