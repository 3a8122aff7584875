package app.security;

import dh.b_2;

import java.security.cert.X509Certificate;

/**
 * Writes one certificate under its given name.
 */
public class CertificateAttribute extends CertificateInfo {

    public final String name;
    public final X509Certificate certificate;

    public CertificateAttribute(String name, X509Certificate certificate) {
        this.name = name;
        this.certificate = certificate;
    }

    @Override
    public void writeTo(dh.c_2 json) throws b_2 {
        // A null certificate writes nothing, so the key is absent rather than null.
        if (certificate != null) {
            dh.c_2 certJson = toJson(this.certificate);
            json.D(this.name, certJson);
        }
    }
}
