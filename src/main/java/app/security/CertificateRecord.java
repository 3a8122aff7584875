/*
 * Holds a named list of X.509 certificates and writes it into a JSON object as one array under
 * that name, converting each certificate with the inherited toJson.
 */
package app.security;

import org.json.JSONException;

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
    public void writeTo(org.json.JSONObject jsonObject) throws JSONException {
        // A null list writes nothing, so the name is absent from the output rather than mapped to
        // an empty array.
        if (this.certificates != null) {
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            for (X509Certificate certificate : this.certificates) {
                // Null entries are skipped, so the array can be shorter than the list.
                if (certificate != null) {
                    jsonArray.put(toJson(certificate));
                }
            }
            jsonObject.put(this.name, jsonArray);
        }
    }
}
