/*
 * Stand-in for the Samsung Health Data SDK's resolver: reads the rows of a data type that the
 * device service holds (see HealthDataStore#putStepCount), filtered, with the asked
 * properties as the columns of the result cursor.
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HealthDataResolver {

    private final HealthDataStore store;
    private final Handler handler;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
        this.handler = handler;
    }

    /** A condition on a row's properties. */
    public static class Filter {
        private final String property;
        private final long value;
        private final int op;
        private final Filter left, right;

        private Filter(String property, long value, int op, Filter left, Filter right) {
            this.property = property;
            this.value = value;
            this.op = op;
            this.left = left;
            this.right = right;
        }

        public static Filter and(Filter first, Filter second) {
            return new Filter(null, 0, 0, first, second);
        }

        public static Filter greaterThanEquals(String property, long value) {
            return new Filter(property, value, 1, null, null);
        }

        public static Filter lessThanEquals(String property, long value) {
            return new Filter(property, value, -1, null, null);
        }

        boolean matches(Map<String, Object> row) {
            if (op == 0) {
                return left.matches(row) && right.matches(row);
            }
            Object v = row.get(property);
            if (!(v instanceof Number)) {
                return false;
            }
            long n = ((Number) v).longValue();
            return op > 0 ? n >= value : n <= value;
        }
    }

    /** What to read. */
    public static class ReadRequest {
        final String dataType;
        final String[] properties;
        final Filter filter;

        ReadRequest(Builder b) {
            dataType = b.dataType;
            properties = b.properties;
            filter = b.filter;
        }

        public static class Builder {
            private String dataType;
            private String[] properties;
            private Filter filter;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                this.properties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public ReadRequest build() {
                if (dataType == null) {
                    throw new IllegalStateException("No data type");
                }
                return new ReadRequest(this);
            }
        }
    }

    /** The rows read. */
    public static class ReadResult {
        private final Cursor cursor;

        ReadResult(Cursor cursor) {
            this.cursor = cursor;
        }

        public Cursor getResultCursor() {
            return cursor;
        }
    }

    /**
     * Reads the matching rows in the order the device recorded them. Throws when the store is
     * not connected or the user has not allowed reading the data type.
     */
    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        if (!store.connected) {
            throw new IllegalStateException("The health data service is not connected");
        }
        synchronized (HealthPermissionManager.class) {
            if (!HealthPermissionManager.granted.contains(new HealthPermissionManager.PermissionKey(
                    request.dataType, HealthPermissionManager.PermissionType.READ).name)) {
                throw new SecurityException("Reading " + request.dataType + " is not allowed");
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (HealthDataStore.class) {
            // Only step-count rows are held, so a read of any other data type gets an empty cursor
            // in this stub, unlike the real Health Data SDK, whose resolver reads the other data
            // types the health service keeps.
            if (HealthConstants.StepCount.HEALTH_DATA_TYPE.equals(request.dataType)) {
                rows.addAll(HealthDataStore.stepRows);
            }
        }
        String[] columns = request.properties;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            if (request.filter == null || request.filter.matches(row)) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
        }
        return new HealthResultHolder<>(new ReadResult(cursor), handler);
    }
}
