/*
 * Keeps the Context passed to its constructor in a private field.
 */
package cn.v2.appupdate;

import android.content.Context;

public class CustomUpdatePrompter {

    private Context mContext;

    public CustomUpdatePrompter(Context mContext) {
        this.mContext = mContext;
    }

}
