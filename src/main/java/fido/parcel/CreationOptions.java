/*
 * Holds the options for creating a new credential and writes them to a Parcel. The options are
 * relying party, user, challenge, accepted public-key parameters, and the optional timeout,
 * excluded credentials, authenticator selection, request id, token binding, attestation preference
 * and extensions. The constructor turns the attestation string into an AttestationConveyance.
 * equals treats both credential lists as unordered collections and compares the challenge by
 * content, and hashCode also uses the challenge's content.
 */
package fido.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.MathUtil;
import com.google.android.gms.common.internal.I_2;
import fido.creator.ParcelCreator;

import java.util.ArrayList;
import java.util.Arrays;

public final class CreationOptions extends SafeParcelBase {
    public static final Parcelable.Creator<CreationOptions> CREATOR = new ParcelCreator(17);
    public final RelyingParty rp;
    public final UserEntity user;
    public final byte[] challenge;
    public final ArrayList pubKeyCredParams;
    public final Double timeoutSeconds;
    public final ArrayList excludeCredentials;
    public final AuthenticatorSelection authenticatorSelection;
    public final Integer requestId;
    public final TokenBinding tokenBinding;
    public final AttestationConveyance attestation;
    public final AuthenticationExtensions extensions;

    public CreationOptions(
            RelyingParty rp,
            UserEntity user,
            byte[] challenge,
            ArrayList pubKeyCredParams,
            Double timeoutSeconds,
            ArrayList excludeCredentials,
            AuthenticatorSelection authenticatorSelection,
            Integer requestId,
            TokenBinding tokenBinding,
            String attestation,
            AuthenticationExtensions authenticationExtensions) {
        // rp, user, challenge and pubKeyCredParams each pass through I_2.i before being stored,
        // while the optional fields are stored as given, null included.
        I_2.i(rp);
        this.rp = rp;
        I_2.i(user);
        this.user = user;
        I_2.i(challenge);
        this.challenge = challenge;
        I_2.i(pubKeyCredParams);
        this.pubKeyCredParams = pubKeyCredParams;
        this.timeoutSeconds = timeoutSeconds;
        this.excludeCredentials = excludeCredentials;
        this.authenticatorSelection = authenticatorSelection;
        this.requestId = requestId;
        this.tokenBinding = tokenBinding;
        // A null attestation stays null. A non-null string that AttestationConveyance.fromString
        // rejects with ConveyanceException escapes the constructor as IllegalArgumentException.
        if (attestation != null) {
            try {
                this.attestation = AttestationConveyance.fromString(attestation);
            } catch (ConveyanceException e) {
                throw new IllegalArgumentException(e);
            }
        } else {
            this.attestation = null;
        }
        this.extensions = authenticationExtensions;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CreationOptions)) {
            return false;
        }
        CreationOptions creationOptions = (CreationOptions) obj;
        // pubKeyCredParams are compared by mutual containsAll, so order and repeats don't matter:
        // [A, B] matches [B, A, A]. excludeCredentials follow the same rule, except that two nulls
        // match and null never matches a non-null list, even an empty one.
        return I_2.l(this.rp, creationOptions.rp)
                && I_2.l(this.user, creationOptions.user)
                && Arrays.equals(this.challenge, creationOptions.challenge)
                && I_2.l(this.timeoutSeconds, creationOptions.timeoutSeconds)
                && this.pubKeyCredParams.containsAll(creationOptions.pubKeyCredParams)
                && creationOptions.pubKeyCredParams.containsAll(this.pubKeyCredParams)
                && ((this.excludeCredentials == null && creationOptions.excludeCredentials == null)
                        || (this.excludeCredentials != null
                                && creationOptions.excludeCredentials != null
                                && this.excludeCredentials.containsAll(
                                        creationOptions.excludeCredentials)
                                && creationOptions.excludeCredentials.containsAll(
                                        this.excludeCredentials)))
                && I_2.l(this.authenticatorSelection, creationOptions.authenticatorSelection)
                && I_2.l(this.requestId, creationOptions.requestId)
                && I_2.l(this.tokenBinding, creationOptions.tokenBinding)
                && I_2.l(this.attestation, creationOptions.attestation)
                && I_2.l(this.extensions, creationOptions.extensions);
    }

    @Override
    public final int hashCode() {
        Object[] objArr = new Object[11];
        objArr[0] = this.rp;
        objArr[1] = this.user;
        // The challenge contributes its content hash, which matches the Arrays.equals comparison
        // in equals. The array's own hashCode would differ for two arrays with equal contents.
        objArr[2] = Integer.valueOf(Arrays.hashCode(this.challenge));
        objArr[3] = this.pubKeyCredParams;
        objArr[4] = this.timeoutSeconds;
        objArr[5] = this.excludeCredentials;
        objArr[6] = this.authenticatorSelection;
        objArr[7] = this.requestId;
        objArr[8] = this.tokenBinding;
        objArr[9] = this.attestation;
        objArr[10] = this.extensions;
        return Arrays.hashCode(objArr);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Each value is written under its field number, 2 through 12 with no field 1, between the
        // header opened by beginObjectHeader and closed by endObjectHeader. Changing a number
        // changes the parcel layout.
        int header = MathUtil.beginObjectHeader(20293, parcel);
        MathUtil.writeParcelable(parcel, 2, this.rp, flags, false);
        MathUtil.writeParcelable(parcel, 3, this.user, flags, false);
        MathUtil.writeByteArray(parcel, 4, this.challenge, false);
        MathUtil.writeTypedList(parcel, 5, this.pubKeyCredParams, false);
        MathUtil.writeDoubleObject(parcel, 6, this.timeoutSeconds);
        MathUtil.writeTypedList(parcel, 7, this.excludeCredentials, false);
        MathUtil.writeParcelable(parcel, 8, this.authenticatorSelection, flags, false);
        MathUtil.writeIntegerObject(parcel, 9, this.requestId);
        MathUtil.writeParcelable(parcel, 10, this.tokenBinding, flags, false);
        // The attestation preference goes into the parcel as its string value, which is the same
        // form the constructor accepts, or as null when none was given.
        AttestationConveyance attestationConveyance = this.attestation;
        MathUtil.writeString(
                parcel,
                11,
                attestationConveyance == null ? null : attestationConveyance.value,
                false);
        MathUtil.writeParcelable(parcel, 12, this.extensions, flags, false);
        MathUtil.endObjectHeader(header, parcel);
    }
}
