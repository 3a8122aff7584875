package app.security;

import org.json.JSONException;

import java.security.cert.X509Certificate;

/**
 * A record holding certificates; each is written as its subject, issuer, serial number and
 * validity (milliseconds since the epoch).
 */
public abstract class CertificateInfo implements ReportRecord {

    public org.json.JSONObject toJson(X509Certificate certificate) throws JSONException {
        org.json.JSONObject json = new org.json.JSONObject();
        json.put("subject", certificate.getSubjectX500Principal().getName());
        json.put("issuer", certificate.getIssuerX500Principal().getName());
        json.put("serialNumber", certificate.getSerialNumber().toString(16));
        json.put("notBefore", certificate.getNotBefore().getTime());
        json.put("notAfter", certificate.getNotAfter().getTime());
        return json;
    }

    @Override // app.security.ReportRecord
    public abstract void writeTo(org.json.JSONObject json) throws JSONException;
}
