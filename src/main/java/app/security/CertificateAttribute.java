/*
 * Writes one named certificate into a JSON object through the inherited toJson conversion; a null
 * certificate writes nothing, so the key is absent rather than null.
 */
package app.security;

import org.json.JSONException;

import java.security.cert.X509Certificate;

public class CertificateAttribute extends CertificateInfo {

    public final String name;
    public final X509Certificate certificate;

    public CertificateAttribute(String name, X509Certificate certificate) {
        this.name = name;
        this.certificate = certificate;
    }

    @Override
    public void writeTo(org.json.JSONObject json) throws JSONException {
        if (certificate != null) {
            json.put(this.name, toJson(this.certificate));
        }
    }
}
