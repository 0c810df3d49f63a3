package com.zenteno.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.widget.DrawableManager;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenteno.weather.network.JodaDateTimeConverter;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Single;
import rx.exceptions.CompositeException;
import rx.exceptions.OnErrorNotImplementedException;

@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {

    /**
     * Walks the progression with its iterator, so the lists show exactly what a for loop gets.
     */
    private static List<Integer> elements(IntProgression progression) {
        List<Integer> list = new ArrayList<>();
        for (int i : progression) {
            list.add(i);
        }
        return list;
    }

    @Test
    public void progressionStopsAtLastElementAndRefusesZeroStep() {
        // 1 to 9 by 3 stops at 7, the last element reached, not at 9; 10 down to 1 by -4 stops at
        // 2.
        assertEquals(Arrays.asList(1, 4, 7), elements(new IntProgression(1, 9, 3)));
        assertEquals(Arrays.asList(10, 6, 2), elements(new IntProgression(10, 1, -4)));
        // From MAX_VALUE - 1 the next step of 2 would overflow, so only the first element comes
        // out.
        assertEquals(Arrays.asList(Integer.MAX_VALUE - 1), elements(new IntProgression(Integer.MAX_VALUE - 1, Integer.MAX_VALUE, 2)));
        assertEquals(2, new IntProgression(10, 1, -4).getLast());
        assertTrue(elements(new EmptyProgression()).isEmpty());
        // A zero step is refused; MIN_VALUE is refused too, since negating it overflows.
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(1, 2, 0));
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(1, 2, Integer.MIN_VALUE));
    }

    @Test
    public void versionComparesAndRefusesOutOfRange() {
        // Components compare in order: 1.2.255 is below 1.3.0.
        assertTrue(new Version(1, 2, 255).compareTo(new Version(1, 3, 0)) < 0);
        // Each component must lie in 0 to 255, so 256 is refused.
        assertThrows(IllegalArgumentException.class, () -> new Version(1, 256, 0));
    }

    @Test
    public void lazyResultAndContinuationHelpers() {
        AtomicInteger calls = new AtomicInteger();
        // The initializer runs only on the first getValue and never again.
        Lazy<Integer> lazy = LazyKtKt.lazy(calls::incrementAndGet);
        assertEquals(0, calls.get());
        assertEquals(1, (int) lazy.getValue());
        assertEquals(1, (int) lazy.getValue());
        assertEquals(1, calls.get());

        IllegalStateException failure = new IllegalStateException("x");
        // createFailure wraps the exception; throwOnFailure rethrows that same object.
        Object result = ResultKtKt.createFailure(failure);
        assertSame(failure, assertThrows(IllegalStateException.class, () -> ResultKtKt.throwOnFailure(result)));
        // A plain value is not a failure, so nothing is thrown.
        ResultKtKt.throwOnFailure("value");
    }

    @Test
    public void continuationIsInterceptedOnceThroughItsContext() {
        AtomicInteger intercepts = new AtomicInteger();
        Continuation<Object> wrapper = new Continuation<Object>() {
            public CoroutineContext getContext() {
                return null;
            }

            public void resumeWith(Object result) {
            }
        };
        ContinuationInterceptor interceptor = new ContinuationInterceptor() {
            public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
                intercepts.incrementAndGet();
                @SuppressWarnings("unchecked") Continuation<T> cast = (Continuation<T>) wrapper;
                return cast;
            }

            public void releaseInterceptedContinuation(Continuation<?> continuation) {
            }

            public CoroutineContext.Key<?> getKey() {
                return ContinuationInterceptor.Key;
            }

            @SuppressWarnings("unchecked")
            public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
                // The interceptor is its own context element, returned for its key only.
                return key == ContinuationInterceptor.Key ? (E) this : null;
            }

            public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
                return operation.invoke(initial, this);
            }
        };
        // The continuation's context is the interceptor, so intercepted asks it and keeps the
        // result.
        ContinuationImpl continuation = new ContinuationImpl(interceptor) {
            public void resumeWith(Object result) {
            }
        };
        assertSame(wrapper, ContinuationIntrinsicsKtKt.intercepted(continuation));
        // The second call returns the kept wrapper without asking again, as the count of 1 shows.
        assertSame(wrapper, ContinuationIntrinsicsKtKt.intercepted(continuation));
        assertEquals(1, intercepts.get());
        // A continuation that is not a ContinuationImpl comes back unchanged.
        assertSame(wrapper, ContinuationIntrinsicsKtKt.intercepted(wrapper));
    }

    @Test
    public void delegatesRegisterOnceAndWorkThroughAppcompat() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppCompatDelegate delegate = AppCompatDelegate.createForActivity(activity, null);
        AppCompatDelegate.register(delegate);
        // Registering the same delegate twice leaves one entry.
        AppCompatDelegate.register(delegate);
        assertEquals(1, countRegistered(delegate));
        AppCompatDelegate.unregister(delegate);
        assertEquals(0, countRegistered(delegate));

        TextView text = new TextView(activity);
        text.setId(42);
        // Content set through the delegate is found by id through the delegate.
        delegate.setContentView(text);
        assertSame(text, delegate.findViewById(42));
    }

    private static int countRegistered(AppCompatDelegate delegate) {
        int count = 0;
        // Entries are weak references; a cleared one gives null and is not counted.
        for (WeakReference<AppCompatDelegate> reference : AppCompatDelegate.activeDelegates) {
            count += reference.get() == delegate ? 1 : 0;
        }
        return count;
    }

    @Test
    public void drawableManagerTintsAppcompatDrawables() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DrawableManager manager = DrawableManager.getInstance();
        // The menu icon gets a tint list and the divider none; the divider's alpha is checked as
        // drawn.
        assertNotNull(manager.getTintList(activity, androidx.appcompat.R.drawable.abc_ic_menu_copy_mtrl_am_alpha));
        assertEquals(null, manager.getTintList(activity, androidx.appcompat.R.drawable.abc_list_divider_mtrl_alpha));
        assertEquals(41, manager.getDrawable(activity, androidx.appcompat.R.drawable.abc_list_divider_mtrl_alpha).getAlpha());
    }

    @Test
    public void menuPresenterKeepsOneViewPerIncludedItem() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        menu.add("one");
        menu.add("two");
        // A hidden item gets no view, so the menu view holds only the two visible items.
        menu.add("three").setVisible(false);
        BaseMenuPresenter presenter = new BaseMenuPresenter(activity, androidx.appcompat.R.layout.abc_action_menu_layout,
                androidx.appcompat.R.layout.abc_action_menu_item_layout) {
            public void bindItemView(MenuItemImpl item, MenuView.ItemView itemView) {
                itemView.initialize(item, 0);
            }

            public boolean shouldIncludeItem(int childIndex, MenuItemImpl item) {
                return true;
            }

            public boolean flagActionItems() {
                return false;
            }

            public android.os.Parcelable onSaveInstanceState() {
                return null;
            }

            public void onRestoreInstanceState(android.os.Parcelable state) {
            }
        };
        presenter.initForMenu(activity, menu);
        FrameLayout root = new FrameLayout(activity);
        android.view.ViewGroup view = (android.view.ViewGroup) presenter.getMenuView(root);
        assertEquals(2, view.getChildCount());
        // After "one" is removed, updateMenuView drops its view and keeps the one for "two".
        menu.removeItemAt(0);
        presenter.updateMenuView(true);
        assertEquals(1, view.getChildCount());
        assertEquals("two", ((MenuView.ItemView) view.getChildAt(0)).getItemData().getTitle().toString());
    }

    @Test
    public void animatorSetEndsOnceWhenAllItemsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View first = new View(activity);
        View second = new View(activity);
        AtomicInteger starts = new AtomicInteger();
        AtomicInteger ends = new AtomicInteger();
        ViewPropertyAnimatorSet set = new ViewPropertyAnimatorSet()
                .add(ViewCompat.animate(first).alpha(0f))
                .add(ViewCompat.animate(second).alpha(0f))
                .setDuration(100)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    public void onAnimationStart(View view) {
                        starts.incrementAndGet();
                    }

                    public void onAnimationEnd(View view) {
                        ends.incrementAndGet();
                    }
                });
        // started stays true until the last animation ends.
        set.start();
        assertTrue(set.started);
        // Idling one second runs past the 100 ms duration, so both animations end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The set's listener is called once for the whole set, not once per animation.
        assertEquals(1, starts.get());
        assertEquals(1, ends.get());
        assertFalse(set.started);
        assertEquals(0f, second.getAlpha(), 0f);
    }

    @Test
    public void singleFromObservableNeedsExactlyOneValue() {
        // Exactly one value succeeds; none gives NoSuchElementException and two give
        // IndexOutOfBoundsException.
        assertEquals(1, (int) Single.create(new SingleToObservable<Integer>(s -> Observable.just(1).unsafeSubscribe(s))).toBlocking().value());
        assertThrows(NoSuchElementException.class, () -> Single.create(new SingleToObservable<Integer>(s -> Observable.<Integer>empty().unsafeSubscribe(s))).toBlocking().value());
        assertThrows(IndexOutOfBoundsException.class, () -> Single.create(new SingleToObservable<Integer>(s -> Observable.just(1, 2).unsafeSubscribe(s))).toBlocking().value());
    }

    @Test
    public void exceptionsFindRootCauseAndRethrowFatal() {
        IOException root = new IOException("root");
        // getRootCause follows the chain to the innermost cause, two levels down here.
        assertSame(root, Exceptions.getRootCause(new RuntimeException(new IllegalStateException(root))));
        // OnErrorNotImplementedException and StackOverflowError are rethrown; an IOException
        // passes.
        assertThrows(OnErrorNotImplementedException.class, () -> Exceptions.rethrowFatal(new OnErrorNotImplementedException(root)));
        assertThrows(StackOverflowError.class, () -> Exceptions.rethrowFatal(new StackOverflowError()));
        Exceptions.rethrowFatal(root);
        // One error is rethrown inside a RuntimeException, two as a CompositeException, an empty
        // list not at all.
        assertSame(root, assertThrows(RuntimeException.class, () -> Exceptions.throwIfAny(Arrays.asList(root))).getCause());
        assertThrows(CompositeException.class, () -> Exceptions.throwIfAny(Arrays.asList(root, new IOException())));
        Exceptions.throwIfAny(new ArrayList<Throwable>());

        Throwable desired = new RuntimeException(new IllegalStateException());
        // attachCause puts root at the end of the chain, below the existing IllegalStateException.
        Exceptions.attachCause(desired, root);
        assertSame(root, Exceptions.getRootCause(desired));
    }

    @Test
    public void jsonPrimitiveComparesNumbersAsGson() {
        // Integral numbers of different boxed types are equal and hash alike; so are 1.0 and 1.0f,
        // and NaN equals NaN.
        assertEquals(new JsonPrimitive(1), new JsonPrimitive(1L));
        assertEquals(new JsonPrimitive(1).hashCode(), new JsonPrimitive(1L).hashCode());
        assertEquals(new JsonPrimitive(1.0), new JsonPrimitive(1.0f));
        assertEquals(new JsonPrimitive(Double.NaN), new JsonPrimitive(Double.NaN));
        // A string never equals a number, even with the same digits.
        assertNotEquals(new JsonPrimitive("1"), new JsonPrimitive(1));
        // A plain Object is refused as a primitive value.
        assertThrows(IllegalArgumentException.class, () -> new JsonPrimitive("x").setValue(new Object()));
    }

    @Test
    public void jodaDatesRoundTripThroughGson() {
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new JodaDateTimeConverter()).create();
        DateTime date = new DateTime(2024, 5, 1, 12, 30, 15);
        // Written as date, a space, then time to seconds, with no zone, and read back from the
        // same form.
        assertEquals("\"2024-05-01 12:30:15\"", gson.toJson(date, DateTime.class));
        assertEquals(date, gson.fromJson("\"2024-05-01 12:30:15\"", DateTime.class));
    }

    @Test
    public void messengerClientMatchesRepliesAndFailsWithoutService() throws Exception {
        MessengerIpcClient client = new MessengerIpcClient(RuntimeEnvironment.getApplication(), java.util.concurrent.Executors.newScheduledThreadPool(1));
        // The service echoes q with the pkg value the client adds, and sends back the request's
        // arg1 in its reply.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            Bundle reply = new Bundle();
            Bundle data = new Bundle();
            data.putString("echo", message.getData().getString("q") + "/" + message.getData().getString("pkg"));
            reply.putBundle("data", data);
            Message answer = Message.obtain(null, 0, message.arg1, 0);
            answer.setData(reply);
            try {
                message.replyTo.send(answer);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }));
        client.queue = new RequestQueue(client, service);
        Bundle question = new Bundle();
        question.putString("q", "hi");
        Task<Bundle> task = client.sendBundle(1, question);
        // Idling the main looper delivers the request and the reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi/pogoda.weather", task.getResult().getString("echo"));

        // A queue with no service fails its request with "Null service connection".
        RequestQueue unbound = new RequestQueue(client, null);
        client.queue = unbound;
        Task<Bundle> refused = client.sendBundle(1, question);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Null service connection", refused.getException().getMessage());
        // The next request after that failure puts a new queue in place of the unbound one.
        client.sendBundle(1, question);
        assertNotSame(unbound, client.queue);
    }

    @Test
    public void callbacksQueuesAndProviders() {
        List<Object> handled = new ArrayList<>();
        List<Exception> errors = new ArrayList<>();
        CallbackTarget target = new CallbackTarget();
        // The first run delivers "value"; the second reports the IOException through errors.
        CallbackRunnable.create(target, handled::add, errors::add, () -> "value").run();
        CallbackRunnable.create(target, handled::add, errors::add, () -> {
            throw new IOException("no");
        }).run();
        // After cancel, neither callback is called for later runs.
        target.cancel();
        CallbackRunnable.create(target, handled::add, errors::add, () -> "late").run();
        assertEquals(Arrays.asList("value"), handled);
        assertEquals(1, errors.size());

        BaseRingBuffer<Integer> queue = new BaseRingBuffer<Integer>(2) {
        };
        // Capacity 2: offer returns false when full, while add throws.
        assertTrue(queue.offer(1));
        assertTrue(queue.offer(2));
        assertFalse(queue.offer(3));
        assertThrows(IllegalStateException.class, () -> queue.add(3));
        assertEquals(1, (int) queue.poll());
        // Polling frees a slot; order stays first in, first out.
        assertTrue(queue.offer(3));
        assertEquals(Arrays.asList(2, 3), new ArrayList<>(queue));
    }
}
