/*
 * Stand-in for the Samsung Health Data SDK's resolver: insert keeps the samples in the store;
 * read answers a cursor of the kept rows with the asked properties, those whose local time (start
 * time plus offset) lies in the asked range where one is given.
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class HealthDataResolver {
    private final HealthDataStore store;

    /**
     * The handler is ignored here, whereas the Samsung SDK delivers results through it; in this
     * stub, read builds its cursor at once, on the calling thread.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    /**
     * Returns nothing, whereas the SDK's insert returns a result holder for the outcome; here the
     * samples are simply appended to the store.
     */
    public void insert(InsertRequest request) {
        store.rows(request.dataType).addAll(request.data);
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        MatrixCursor cursor = new MatrixCursor(request.properties);
        for (HealthData row : store.rows(request.dataType)) {
            if (request.startTimeProperty != null) {
                long local = (Long) row.values.get(request.startTimeProperty) + (Long) row.values.get(request.timeOffsetProperty);
                if (local < request.startTime || local > request.endTime) continue;
            }
            Object[] values = new Object[request.properties.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.values.get(request.properties[i]);
            }
            cursor.addRow(values);
        }
        return new HealthResultHolder<>(new ReadResult(cursor));
    }

    public static class InsertRequest {
        final String dataType;
        final List<HealthData> data = new ArrayList<>();

        InsertRequest(String dataType) {
            this.dataType = dataType;
        }

        public void addHealthData(HealthData healthData) {
            data.add(healthData);
        }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String type) {
                dataType = type;
                return this;
            }

            public InsertRequest build() {
                return new InsertRequest(dataType);
            }
        }
    }

    public static class ReadRequest {
        final String dataType;
        final String[] properties;
        String startTimeProperty, timeOffsetProperty;
        long startTime, endTime;

        ReadRequest(String dataType, String[] properties) {
            this.dataType = dataType;
            this.properties = properties;
        }

        public static class Builder {
            private String dataType;
            private String[] properties;
            private String startTimeProperty, timeOffsetProperty;
            private long startTime, endTime;

            public Builder setDataType(String type) {
                dataType = type;
                return this;
            }

            public Builder setProperties(String[] names) {
                properties = names;
                return this;
            }

            public Builder setLocalTimeRange(String startTimeProperty, String timeOffsetProperty, long startTime, long endTime) {
                this.startTimeProperty = startTimeProperty;
                this.timeOffsetProperty = timeOffsetProperty;
                this.startTime = startTime;
                this.endTime = endTime;
                return this;
            }

            public ReadRequest build() {
                ReadRequest request = new ReadRequest(dataType, properties);
                request.startTimeProperty = startTimeProperty;
                request.timeOffsetProperty = timeOffsetProperty;
                request.startTime = startTime;
                request.endTime = endTime;
                return request;
            }
        }
    }

    public static class ReadResult {
        private final Cursor cursor;

        ReadResult(Cursor cursor) {
            this.cursor = cursor;
        }

        public Cursor getResultCursor() {
            return cursor;
        }
    }
}
