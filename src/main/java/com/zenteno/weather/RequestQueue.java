package com.zenteno.weather;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * Sends the client's requests to Google Play services' messenger, binding to it on the first
 * request, and matches the replies to them by id. Once the connection fails or ends the queue is
 * dead: it fails what it holds and refuses more, and the client starts a new one.
 */
public final class RequestQueue implements ServiceConnection {
    /**
     * State moves IDLE to BINDING to BOUND; any state can go to DEAD, and DEAD is final.
     */
    private static final int IDLE = 0, BINDING = 1, BOUND = 2, DEAD = 3;

    private final MessengerIpcClient client;
    /**
     * Replies arrive on the main looper; onReply takes the same lock as add and close.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));
    private final Queue<MessengerRequest<?>> waiting = new ArrayDeque<>();
    private final SparseArray<MessengerRequest<?>> sent = new SparseArray<>();
    private Messenger target;
    private int state = IDLE;

    /**
     * With a null target the queue binds to Play services to get one.
     */
    public RequestQueue(MessengerIpcClient client, Messenger target) {
        this.client = client;
        this.target = target;
    }

    public synchronized boolean add(final MessengerRequest<?> request) {
        if (state == DEAD) {
            return false;
        }
        waiting.add(request);
        // Every request gets a 30-second deadline, whether it is still waiting or already sent. If
        // it was answered first, fail finds nothing and does nothing.
        MessengerIpcClient.getExecutor(client).schedule(() -> fail(request.id, new IOException("Timed out waiting for response")), 30, TimeUnit.SECONDS);
        // With a target given there is nothing to bind. While BINDING, the request waits until
        // onServiceConnected sends it.
        if (state == IDLE && target == null) {
            state = BINDING;
            Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
            if (!MessengerIpcClient.getContext(client).bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                // This request fails here too, yet add still returns true.
                close(new IOException("Unable to bind to service"));
            }
        } else if (state != BINDING) {
            state = BOUND;
            sendWaiting();
        }
        return true;
    }

    private void sendWaiting() {
        MessengerRequest<?> request;
        while ((request = waiting.poll()) != null) {
            // Recorded before sending, so if send throws, close fails this request along with the
            // others.
            sent.put(request.id, request);
            // The id travels in arg1; onReply matches replies by it.
            Message message = Message.obtain(null, request.what, request.id, 0);
            message.replyTo = replyTo;
            message.setData(request.data);
            message.getData().putString("pkg", MessengerIpcClient.getContext(client).getPackageName());
            try {
                target.send(message);
            } catch (RemoteException e) {
                close(e);
                // The queue is dead now and close has failed everything still held, so nothing
                // more is sent.
                return;
            }
        }
    }

    private synchronized boolean onReply(Message message) {
        // A reply with an unknown id is ignored: it timed out, or it was already answered.
        // Returning true marks the message as handled.
        MessengerRequest<?> request = sent.get(message.arg1);
        if (request != null) {
            sent.remove(message.arg1);
            request.onResponse(message.getData());
        }
        return true;
    }

    private synchronized void fail(int id, Exception e) {
        MessengerRequest<?> request = sent.get(id);
        sent.remove(id);
        // A request may time out before it was ever sent, so the waiting ones are searched too.
        for (MessengerRequest<?> candidate : waiting) {
            if (candidate.id == id) {
                request = candidate;
            }
        }
        if (request != null) {
            waiting.remove(request);
            request.fail(e);
        }
    }

    private synchronized void close(Exception e) {
        if (state == BINDING || state == BOUND) {
            MessengerIpcClient.getContext(client).unbindService(this);
        }
        // From here on add refuses requests. Every held request fails with the same exception.
        state = DEAD;
        for (MessengerRequest<?> request; (request = waiting.poll()) != null; ) {
            request.fail(e);
        }
        for (int i = 0; i < sent.size(); i++) {
            sent.valueAt(i).fail(e);
        }
        sent.clear();
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder leaves nothing to send to, so the queue closes.
        if (service == null) {
            close(new IOException("Null service connection"));
            return;
        }
        target = new Messenger(service);
        state = BOUND;
        sendWaiting();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        close(new IOException("Connection to service lost"));
    }
}
