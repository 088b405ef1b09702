/*
 * A single process-wide bus. post sends an event to current subscribers, and observe returns only
 * the events of a given class. The three getters return one instance, and the three observe
 * methods give the same stream.
 */
package bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * One event bus for the app: post an event object, observe the events of one class.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * PublishSubject delivers only events posted after subscribing, and toSerialized lets several
     * threads post.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Identical to post, so subscribers that join later do not get the event.
     */
    public void postSticky(Object event) {
        post(event);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        // ofType passes subclasses of eventType too.
        return bus.ofType(eventType);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return observe(eventType);
    }

    public <T> Observable<T> ofType(Class<T> eventType) {
        return observe(eventType);
    }
}
