/*
 * Carries the result of one credential operation and writes it to a Parcel under field numbers 1
 * to 8. It holds an id, type, raw id bytes, an attestation, assertion or error response, client
 * extension results and an attachment string. Before any field is stored, the constructor works
 * out whether exactly one of the three responses is present and passes that flag to I_2.a. equals
 * and hashCode treat rawId by content.
 */
package fido.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.MathUtil;
import com.google.android.gms.common.internal.I_2;
import fido.base.AbstractSafeParcelable;
import fido.creator.ParcelCreator;

import java.util.Arrays;

public final class CredentialResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CredentialResponse> CREATOR = new ParcelCreator(18);
    public final String credentialId;
    public final String type;
    public final byte[] rawId;
    public final AuthenticatorAttestationResponse attestationResponse;
    public final AuthenticatorAssertionResponse assertionResponse;
    public final AuthenticatorErrorResponse errorResponse;
    public final AuthenticationExtensionsClientOutputs clientExtensionResults;
    public final String attachment;
    public CredentialResponse(String credentialId, String type, byte[] rawId, AuthenticatorAttestationResponse attestationResponse, AuthenticatorAssertionResponse assertionResponse, AuthenticatorErrorResponse errorResponse, AuthenticationExtensionsClientOutputs authenticationExtensionsClientOutputs, String str) {
        // exactly one of the three responses must be set
        boolean trueIf;
        // trueIf is true only when exactly one response is non-null. Attestation alone gives true,
        // attestation with assertion or with error gives false, and no response at all gives
        // false.
        if (attestationResponse != null) {
            if (assertionResponse != null) {
                trueIf = false;
            } else {
                trueIf = errorResponse == null;
            }
        } else if (assertionResponse != null) {
            trueIf = errorResponse == null;
        } else {
            trueIf = errorResponse != null;
        }
        I_2.a(trueIf);
        this.credentialId = credentialId;
        this.type = type;
        this.rawId = rawId;
        this.attestationResponse = attestationResponse;
        this.assertionResponse = assertionResponse;
        this.errorResponse = errorResponse;
        this.clientExtensionResults = authenticationExtensionsClientOutputs;
        this.attachment = str;
    }
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CredentialResponse)) {
            return false;
        }
        CredentialResponse credentialResponse = (CredentialResponse) obj;
        // rawId is compared by content, and every other field goes pairwise through I_2.l.
        return I_2.l(this.credentialId, credentialResponse.credentialId) && I_2.l(this.type, credentialResponse.type) && Arrays.equals(this.rawId, credentialResponse.rawId) && I_2.l(this.attestationResponse, credentialResponse.attestationResponse) && I_2.l(this.assertionResponse, credentialResponse.assertionResponse) && I_2.l(this.errorResponse, credentialResponse.errorResponse) && I_2.l(this.clientExtensionResults, credentialResponse.clientExtensionResults) && I_2.l(this.attachment, credentialResponse.attachment);
    }
    @Override
    public final int hashCode() {
        // The raw id enters as its content hash, so responses equal under equals hash alike. Here
        // the assertion comes before the attestation, an order that differs from the fields but
        // only affects the hash value.
        return Arrays.hashCode(new Object[] { this.credentialId, this.type, Arrays.hashCode(this.rawId), this.assertionResponse, this.attestationResponse, this.errorResponse, this.clientExtensionResults, this.attachment });
    }
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields go out numbered 1 to 8 in declaration order, with the three response objects at
        // 4, 5 and 6.
        int header = MathUtil.beginObjectHeader(20293, parcel);
        MathUtil.writeString(parcel, 1, this.credentialId, false);
        MathUtil.writeString(parcel, 2, this.type, false);
        MathUtil.writeByteArray(parcel, 3, this.rawId, false);
        MathUtil.writeParcelable(parcel, 4, this.attestationResponse, flags, false);
        MathUtil.writeParcelable(parcel, 5, this.assertionResponse, flags, false);
        MathUtil.writeParcelable(parcel, 6, this.errorResponse, flags, false);
        MathUtil.writeParcelable(parcel, 7, this.clientExtensionResults, flags, false);
        MathUtil.writeString(parcel, 8, this.attachment, false);
        MathUtil.endObjectHeader(header, parcel);
    }
}
