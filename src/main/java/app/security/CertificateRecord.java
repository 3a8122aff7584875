package app.security;

import dh.b_2;

import java.security.cert.X509Certificate;
import java.util.List;

public class CertificateRecord extends CertificateInfo {
    public final List<X509Certificate> certificates;
    public final String name;

    public CertificateRecord(String name, List<X509Certificate> certificates) {
        this.name = name;
        this.certificates = certificates;
    }

    @Override // app.security.CertificateInfo, app.security.ReportRecord
    public void writeTo(dh.c_2 jsonObject) throws b_2 {
        List<X509Certificate> list = this.certificates;
        if (list != null) {
            dh.a_2 jsonArray = new dh.a_2();
            for (X509Certificate certificate : list) {
                if (certificate != null) {
                    jsonArray.p(toJson(certificate));
                }
            }
            jsonObject.D(this.name, jsonArray);
        }
    }
}
