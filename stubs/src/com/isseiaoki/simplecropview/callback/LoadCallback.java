// Stand-in for SimpleCropView (com.isseiaoki): a small replacement written from the app's calls.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onError();
}
