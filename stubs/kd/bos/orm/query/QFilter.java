// Stand-in for the host platform: a query condition, and-ed with others, that tests stored rows.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /** Only the always-true "1=1" is known here; other expressions are the host ORM's. */
    public static QFilter of(String expression) {
        if (!"1=1".equals(expression.replace(" ", ""))) {
            throw new IllegalArgumentException("expression left to the host ORM: " + expression);
        }
        return new QFilter(null, "1=1", null);
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            ands.add(filter);
        }
        return this;
    }

    /** True when the row, a map from property path to value, passes this and every and-ed part. */
    public boolean test(Map<String, Object> row) {
        if (property != null && !matches(row.get(property))) {
            return false;
        }
        return ands.stream().allMatch(filter -> filter.test(row));
    }

    /** A null on either side matches nothing. */
    private boolean matches(Object actual) {
        if (actual == null || value == null) {
            return false;
        }
        switch (cp) {
            case "=":
                return compare(actual, value) == 0;
            case ">=":
                return compare(actual, value) >= 0;
            case "<=":
                return compare(actual, value) <= 0;
            case "in":
                return values().stream().anyMatch(candidate -> compare(actual, candidate) == 0);
            default:
                throw new IllegalArgumentException("comparison left to the host ORM: " + cp);
        }
    }

    private Collection<?> values() {
        return value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
    }

    /** Numbers compare by value whatever their class. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object actual, Object expected) {
        if (expected == null) {
            return -1;
        }
        if (actual instanceof Number && expected instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString()));
        }
        return ((Comparable) actual).compareTo(expected);
    }

    @Override
    public String toString() {
        String text = property == null ? cp : property + ' ' + cp + ' ' + ("in".equals(cp)
                ? values().stream().map(String::valueOf).collect(Collectors.joining(", ", "(", ")")) : value);
        return ands.stream().map(QFilter::toString).reduce(text, (a, b) -> a + " AND " + b);
    }
}
