// Stand-in for the Facebook SDK: what a share hands to its callback.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
