/*
 * Persists one temperature reading as a Sugar ORM row tied to a user id, with the date held as a
 * long; the empty constructor lets the ORM create instances when loading rows.
 */
package tomato.temperature200;

import com.orm.SugarRecord;

public class Temperature extends SugarRecord<Temperature> {
    public long userId;
    public long date;
    public float temperature;

    public Temperature() {
    }

    public Temperature(long userId, long date, float temperature) {
        this.userId = userId;
        this.date = date;
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        return "Temperature{" +
                "userId=" + userId +
                ", date=" + date +
                ", temperature=" + temperature +
                '}';
    }
}
