/*
 * Stand-in for the LeanCloud SDK's query (see LeanCloudStore): evaluates the conditions, order,
 * limit, include and selectKeys over the stored rows, with the SDK's cache policies.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AVQuery<T extends AVObject> {
    public enum CachePolicy {
        IGNORE_CACHE, CACHE_ELSE_NETWORK, CACHE_THEN_NETWORK
    }

    private final String className;
    private final List<Object[]> conditions = new ArrayList<>();
    private final List<AVQuery<T>> ors = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();
    private final Set<String> includes = new LinkedHashSet<>();
    private Collection<String> keys;
    private int limit = 100;
    private CachePolicy cachePolicy = CachePolicy.IGNORE_CACHE;
    private long maxCacheAge = Long.MAX_VALUE;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> query = new AVQuery<>(queries.get(0).className);
        query.ors.addAll(queries);
        return query;
    }

    public static void clearAllCachedResults() {
        synchronized (LeanCloudStore.class) {
            LeanCloudStore.queryCache.clear();
        }
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.add(new Object[]{"eq", key, value});
        return this;
    }

    public AVQuery<T> whereContains(String key, String substring) {
        conditions.add(new Object[]{"contains", key, substring});
        return this;
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        conditions.add(new Object[]{"in", key, values});
        return this;
    }

    public AVQuery<T> whereExists(String key) {
        conditions.add(new Object[]{"exists", key, null});
        return this;
    }

    public AVQuery<T> whereDoesNotExist(String key) {
        conditions.add(new Object[]{"missing", key, null});
        return this;
    }

    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    public AVQuery<T> selectKeys(Collection<String> keys) {
        this.keys = keys;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        orders.clear();
        orders.add(key);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orders.clear();
        orders.add("-" + key);
        return this;
    }

    public AVQuery<T> addDescendingOrder(String key) {
        orders.add("-" + key);
        return this;
    }

    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public void setMaxCacheAge(long maxCacheAge) {
        this.maxCacheAge = maxCacheAge;
    }

    public boolean hasCachedResult() {
        return cached() != null;
    }

    /** Answers later on the main thread, from the cache and/or the store as the policy says. */
    public void findInBackground(final FindCallback<T> callback) {
        final List<T> cache = cachePolicy == CachePolicy.IGNORE_CACHE ? null : cached();
        if (cache != null) {
            answer(callback, cache, null);
            if (cachePolicy == CachePolicy.CACHE_ELSE_NETWORK) {
                return;
            }
        }
        if (!LeanCloudStore.networkUp()) {
            answer(callback, null, LeanCloudStore.offline());
            return;
        }
        // The match runs at once on the calling thread, and only the callback is posted. The SDK
        // instead asks the server in the background.
        List<T> result = run();
        if (cachePolicy != CachePolicy.IGNORE_CACHE) {
            synchronized (LeanCloudStore.class) {
                // The cache is a map inside this process, so it is gone after a restart, unlike
                // the SDK's cache, which it keeps on disk.
                LeanCloudStore.queryCache.put(cacheKey(), new Object[]{System.currentTimeMillis(), copies(result)});
            }
        }
        answer(callback, result, null);
    }

    private void answer(final FindCallback<T> callback, List<T> rows, final AVException e) {
        final List<T> list = rows == null ? null : copies(rows);
        LeanCloudStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(list, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<T> copies(List<T> rows) {
        List<T> list = new ArrayList<>();
        for (T row : rows) {
            list.add((T) row.copy(includes, keys));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private List<T> cached() {
        synchronized (LeanCloudStore.class) {
            Object[] entry = LeanCloudStore.queryCache.get(cacheKey());
            if (entry == null || System.currentTimeMillis() - (Long) entry[0] > maxCacheAge) {
                return null;
            }
            return (List<T>) entry[1];
        }
    }

    private String cacheKey() {
        StringBuilder key = new StringBuilder(className);
        for (Object[] c : conditions) {
            Object v = c[2] instanceof AVObject ? ((AVObject) c[2]).objectId : c[2];
            if (v instanceof Collection) {
                List<Object> ids = new ArrayList<>();
                for (Object o : (Collection<?>) v) {
                    ids.add(o instanceof AVObject ? ((AVObject) o).objectId : o);
                }
                v = ids;
            }
            key.append('|').append(c[0]).append(':').append(c[1]).append('=').append(v);
        }
        for (AVQuery<T> q : ors) {
            key.append("|or(").append(q.cacheKey()).append(')');
        }
        return key.append(orders).append(limit).append(includes).append(keys).toString();
    }

    @SuppressWarnings("unchecked")
    private List<T> run() {
        List<T> result = new ArrayList<>();
        synchronized (LeanCloudStore.class) {
            for (AVObject row : LeanCloudStore.rows(className)) {
                if (matches(row)) {
                    result.add((T) row);
                }
            }
        }
        Collections.sort(result, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                for (String order : orders) {
                    boolean desc = order.startsWith("-");
                    String key = desc ? order.substring(1) : order;
                    int c = compareValues(a.get(key), b.get(key));
                    if (c != 0) {
                        return desc ? -c : c;
                    }
                }
                return 0;
            }
        });
        return result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }

    private boolean matches(AVObject row) {
        for (Object[] c : conditions) {
            Object field = row.get((String) c[1]);
            switch ((String) c[0]) {
                case "eq":
                    if (!same(field, c[2])) return false;
                    break;
                case "contains":
                    if (field == null || !field.toString().contains((String) c[2])) return false;
                    break;
                case "in":
                    boolean found = false;
                    for (Object v : (Collection<?>) c[2]) {
                        found |= same(field, v);
                    }
                    if (!found) return false;
                    break;
                case "exists":
                    if (field == null) return false;
                    break;
                default:
                    if (field != null) return false;
            }
        }
        if (ors.isEmpty()) {
            return true;
        }
        for (AVQuery<T> q : ors) {
            if (q.matches(row)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object field, Object value) {
        if (field instanceof AVObject || value instanceof AVObject) {
            String a = field instanceof AVObject ? ((AVObject) field).objectId : null;
            String b = value instanceof AVObject ? ((AVObject) value).objectId : null;
            return a != null && a.equals(b);
        }
        if (field instanceof Number && value instanceof Number) {
            return ((Number) field).doubleValue() == ((Number) value).doubleValue();
        }
        return field == null ? value == null : field.equals(value);
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable<Object>) a).compareTo(b) : 0;
    }
}
