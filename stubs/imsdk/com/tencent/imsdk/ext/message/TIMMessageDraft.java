// Stand-in for the Tencent IM SDK class TIMMessageDraft, not the vendor's code; messages are kept in memory on this device.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

/**
 * Unsent content kept on a conversation, stamped when it is made.
 */
public class TIMMessageDraft {

    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    private final long timestamp = System.currentTimeMillis() / 1000;

    public void addElem(TIMElem elem) {
        elems.add(elem);
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
