package app.security;

import dh.b_2;

public class DataRecord implements ReportRecord {
    public final String key;
    public final dh.c_2 value;

    public DataRecord(String key, dh.c_2 value) {
        this.key = key;
        if (value == null) {
            this.value = new dh.c_2();
        } else {
            this.value = value;
        }
    }

    @Override // app.security.ReportRecord
    public void writeTo(dh.c_2 target) throws b_2 {
        target.D(this.key, this.value);
    }
}
