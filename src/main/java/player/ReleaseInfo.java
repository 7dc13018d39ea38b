/*
 * Immutable value pairing a release's version name and code, compared and hashed on both;
 * UpdateClickListener reads versionCode to build its download link.
 */
package player;

import java.util.Objects;

public final class ReleaseInfo {
    public final int versionCode;
    public final String versionName;

    public ReleaseInfo(String versionName, int versionCode) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ReleaseInfo)) {
            return false;
        }
        ReleaseInfo other = (ReleaseInfo) object;
        if (this.versionCode != other.versionCode) {
            return false;
        }
        if (!Objects.equals(this.versionName, other.versionName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal objects share both fields and therefore the same sum, which keeps hashCode
        // consistent with equals.
        return versionName.hashCode() + versionCode * 31;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append("Release(versionCode=").append(this.versionCode).append(", versionName=").append(this.versionName).append(")").toString();
    }
}
