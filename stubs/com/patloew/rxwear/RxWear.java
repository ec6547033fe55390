package com.patloew.rxwear;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/**
 * Stand-in for RxWear (library not served): sends data maps to connected Wear OS nodes. There is
 * no Wearable API without Google Play services, so no node is ever connected and a send completes
 * without emitting a request id; what was sent is kept, in order, in {@link #SENT}.
 */
public class RxWear {

    public static final List<SendDataMap> SENT = new CopyOnWriteArrayList<>();

    private final Message message = new Message();

    public RxWear(Context context) {
    }

    public Message message() {
        return message;
    }

    /** The message part of the API. */
    public static class Message {

        public SendDataMap sendDataMapToAllRemoteNodes(String path) {
            return new SendDataMap(path);
        }
    }

    /** A data map to send under a path; toObservable() emits one request id per node reached. */
    public static class SendDataMap {
        public final String path;
        public final Bundle dataMap = new Bundle();

        SendDataMap(String path) {
            this.path = path;
        }

        public SendDataMap putString(String key, String value) {
            dataMap.putString(key, value);
            return this;
        }

        public SendDataMap putInt(String key, int value) {
            dataMap.putInt(key, value);
            return this;
        }

        public Observable<Integer> toObservable() {
            return Observable.<Integer>empty().doOnCompleted(() -> SENT.add(this));
        }
    }
}
