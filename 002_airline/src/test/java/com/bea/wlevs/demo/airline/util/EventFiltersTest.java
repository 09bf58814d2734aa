/*
 * Drives three event filters the way the host does, with a sender lambda that appends every
 * forwarded event to sent, and then checks what got through. The two cache-backed filters must
 * forward an event only for the first occurrence of its key, both within a batch and across calls,
 * and must skip objects that are not MissingBagEvents. The locking filter must also leave no key
 * locked. The cluster-aware filter forwards onEvent and onREvent batches only while the last
 * membership change named the local server.
 */
package com.bea.wlevs.demo.airline.util;

import static org.junit.Assert.assertEquals;

import com.bea.wlevs.demo.airline.events.MissingBagEvent;
import com.bea.wlevs.ede.api.cluster.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubs.cache.InMemoryCache;

/**
 * The filters as the host drives them: properties set, afterPropertiesSet, then onEvent with
 * batches, and for the cluster-aware filter the membership changes.
 */
public class EventFiltersTest {

    /**
     * This list is filled by the sender lambdas. JUnit makes a new test instance for each method,
     * so it starts empty in each test.
     */
    private final List<Object> sent = new ArrayList<Object>();

    /**
     * Builds a fresh event each call. The tests rely on two calls with the same bagId giving equal
     * keys.
     */
    private static MissingBagEvent bag(String bagId) {
        MissingBagEvent event = new MissingBagEvent();
        event.setReservationLocator("RSV1");
        event.setFlightNumber(100);
        event.setBagId(bagId);
        return event;
    }

    @Test
    public void entryProcessorFilterPassesEachKeyOnce() throws Exception {
        CacheEntryProcessorEventFilter filter = new CacheEntryProcessorEventFilter();
        filter.setProcessedEventsCache(new InMemoryCache());
        filter.setEventSender((newEvents, oldEvents) -> sent.addAll(newEvents));
        filter.afterPropertiesSet();

        MissingBagEvent first = bag("B1");
        // The second B1 is dropped inside the batch and the string is skipped. In the next call B1
        // is dropped again because the cache remembers it, so only B1 and then B2 reach the
        // sender.
        filter.onEvent(Arrays.asList(first, bag("B1"), "not cacheable"));
        filter.onEvent(Arrays.asList(bag("B1"), bag("B2")));
        assertEquals(Arrays.asList(first.getKey(), bag("B2").getKey()), keys());
    }

    @Test
    public void lockingFilterPassesEachKeyOnceAndReleasesItsLock() throws Exception {
        InMemoryCache cache = new InMemoryCache();
        CacheLockingEventFilter filter = new CacheLockingEventFilter();
        filter.setProcessedEventsCache(cache);
        filter.setEventSender((newEvents, oldEvents) -> sent.addAll(newEvents));
        filter.afterPropertiesSet();

        filter.onEvent(Arrays.asList(bag("B1"), bag("B1"), "not cacheable", bag("B2")));
        assertEquals(Arrays.asList(bag("B1").getKey(), bag("B2").getKey()), keys());

        // the first event's lock is free again for another thread
        CountDownLatch locked = new CountDownLatch(1);
        // The lock is taken on another thread, so a lock the filter still held would block it and
        // the five-second await would fail.
        new Thread(() -> {
            cache.lock(bag("B1").getKey());
            locked.countDown();
        }).start();
        assertEquals(true, locked.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void clusterAwareFilterForwardsOnlyOnTheCoordinator() {
        ClusterAwareEventFilter filter = new ClusterAwareEventFilter();
        filter.setEventSender((newEvents, oldEvents) -> sent.addAll(newEvents));
        Server local = new Server("local", 1);
        Server other = new Server("other", 2);

        // The supplier gives the server to compare with local. While it is other, c and d are
        // dropped, and forwarding resumes for e once local is reported again.
        filter.onMembershipChange(local, () -> local);
        filter.onEvent(Arrays.asList("a"));
        filter.onREvent(Arrays.asList("b"), null);
        filter.onMembershipChange(local, () -> other);
        filter.onEvent(Arrays.asList("c"));
        filter.onREvent(Arrays.asList("d"), null);
        filter.onMembershipChange(local, () -> local);
        filter.onEvent(Arrays.asList("e"));
        assertEquals(Arrays.asList("a", "b", "e"), sent);
    }

    /**
     * Casts every forwarded event, so a forwarded string would fail here with ClassCastException.
     */
    private List<Object> keys() {
        List<Object> keys = new ArrayList<Object>();
        for (Object event : sent) {
            keys.add(((MissingBagEvent) event).getKey());
        }
        return keys;
    }
}
