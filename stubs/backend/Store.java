/*
 * Part of the backend stand-in: its state, kept in memory. Tables of rows (each row a map with an
 * "id"), verification codes sent to phones and mail boxes, and the sessions that logins open.
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class Store {

    private final Map<String, Map<Long, Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Map<String, Long> nextIds = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Settings a test or a run may change, such as "app_login" or "system_bind_type". */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();

    /** How long a verification code stays valid, in milliseconds. */
    public long codeValidMillis = 5 * 60 * 1000;

    static class Code {
        final String value;
        final long expires;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    /** The rows of a table, by id, in insertion order. */
    public synchronized Map<Long, Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Inserts a row, giving it the next id of its table, and returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        long id = nextIds.merge(table, 1L, Long::sum);
        row.put("id", id);
        table(table).put(id, row);
        return row;
    }

    /** A row or reply object from alternating keys and values. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public synchronized Map<String, Object> get(String table, long id) {
        return table(table).get(id);
    }

    public synchronized List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table).values()) {
            if (filter.test(row)) rows.add(row);
        }
        return rows;
    }

    public synchronized Map<String, Object> findFirst(String table, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = find(table, filter);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized boolean delete(String table, long id) {
        return table(table).remove(id) != null;
    }

    /** Issues a new random six-digit code to a phone number or mail address and keeps it. */
    public String sendCode(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, new Code(code, System.currentTimeMillis() + codeValidMillis));
        return code;
    }

    /** The last code sent to a phone number or mail address, as read from the SMS or mail box. */
    public String lastCode(String to) {
        Code c = codes.get(to);
        return c == null ? null : c.value;
    }

    /** Checks a typed code; a right code is used up. Returns 0, or 1 for wrong, 2 for expired. */
    public int checkCode(String to, String typed) {
        Code c = codes.get(to);
        if (c == null || !c.value.equals(typed)) return 1;
        if (System.currentTimeMillis() > c.expires) return 2;
        codes.remove(to);
        return 0;
    }

    /** A fresh random token, used for sessions and ids. */
    public String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public Object setting(String key, Object fallback) {
        Object v = settings.get(key);
        return v == null ? fallback : v;
    }
}
