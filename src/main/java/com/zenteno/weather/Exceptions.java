package com.zenteno.weather;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;
import rx.exceptions.CompositeException;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;
import rx.exceptions.OnErrorThrowable;

public final class Exceptions {

    private static final int ROOT_COUNT_LIMIT = 25;

    /**
     * Attaches cause at the end of desired's cause chain; gives up silently after 25 links or when
     * a cycle is seen.
     */
    public static void attachCause(Throwable desired, Throwable cause) {
        // find the last cause in the desired chain
        int count = 0;
        Set<Throwable> visited = new HashSet<Throwable>();
        while (desired.getCause() != null) {
            count++;
            if (count > ROOT_COUNT_LIMIT) {
                // chain too deep, cause is not attached
                return;
            }
            desired = desired.getCause();
            if (visited.contains(desired.getCause())) {
                // cycle found
                break;
            }
            visited.add(desired.getCause());
        }
        try {
            // initCause throws if the cause was already set; that case is ignored and leaves the
            // chain unchanged.
            desired.initCause(cause);
        } catch (Throwable e) {
            // ignore if cannot override cause
        }
    }

    /**
     * Examines the throwable object type and rethrows it if a fatal exception.
     * <p>
     * Here fatal errors are treated as
     * {@link OnErrorNotImplementedException},
     * {@link OnCompletedFailedException},
     * {@link OnErrorFailedException},
     * {@link VirtualMachineError},
     * {@link ThreadDeath},
     * {@link LinkageError}.
     * 
     * @param t
     *            the throwable to examine
     */
    public static void rethrowFatal(Throwable t) {

        if (t instanceof OnErrorNotImplementedException) {
            throw (OnErrorNotImplementedException) t;
        } else if (t instanceof OnErrorFailedException) {
            throw (OnErrorFailedException) t;
        } else if (t instanceof OnCompletedFailedException) {
            throw (OnCompletedFailedException) t;
        } else if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }

    }

    /**
     * Follows getCause up to 25 links; a deeper chain returns a new placeholder exception, not a
     * member of the chain.
     */
    public static Throwable getRootCause(Throwable t) {
        int count = 0;
        while (t.getCause() != null) {
            count++;
            if (count > ROOT_COUNT_LIMIT) {
                return new RuntimeException("Stack too deep to get final cause");
            }
            t = t.getCause();
        }
        return t;
    }

    /**
     * Throws its argument if the list is non-empty, wrapping if necessary.
     * 
     */
    public static void throwIfAny(List<? extends Throwable> exceptions) {
        // Null or empty lists throw nothing; one checked exception is wrapped in a
        // RuntimeException, several become a CompositeException.
        if (exceptions != null && !exceptions.isEmpty()) {
            if (exceptions.size() == 1) {
                Throwable t = exceptions.get(0);
                if (t instanceof RuntimeException) {
                    throw (RuntimeException) t;
                }
                if (t instanceof Error) {
                    throw (Error) t;
                }
                throw new RuntimeException(t);
            }
            throw new CompositeException(exceptions);
        }
    }

    /**
     * Fatal errors are rethrown before the observer sees them; otherwise the value is attached as
     * the last cause.
     */
    public static void reportErrorWithValue(Throwable t, Observer<?> observer, Object value) {
        rethrowFatal(t);
        observer.onError(OnErrorThrowable.addValueAsLastCause(t, value));
    }

    public static void reportError(Throwable t, Observer<?> observer) {
        rethrowFatal(t);
        observer.onError(t);
    }

}
