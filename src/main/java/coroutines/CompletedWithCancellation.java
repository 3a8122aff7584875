/*
 * Pairs a result with a Throwable callback and compares and hashes the two together as a value.
 */
package coroutines;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class CompletedWithCancellation {
    public final Object result;

    public final Function1<Throwable, Unit> onCancellation;

    public CompletedWithCancellation(Object result, Function1<? super Throwable, Unit> onCancellation) {
        this.result = result;
        // The unchecked cast only narrows the wildcard parameter type to the field's type; nothing
        // is converted at run time.
        this.onCancellation = (Function1<Throwable, Unit>) onCancellation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CompletedWithCancellation)) {
            return false;
        } else {
            CompletedWithCancellation that = (CompletedWithCancellation) other;
            if (!Intrinsics.areEqual(this.result, that.result)) {
                return false;
            } else {
                // Both parts are compared with null-safe equals, so equal results with distinct
                // callback objects stay unequal unless the callbacks' equals says otherwise.
                return Intrinsics.areEqual(this.onCancellation, that.onCancellation);
            }
        }
    }

    @Override
    public int hashCode() {
        Object result = this.result;
        // A null result contributes 0, so the hash then equals the callback's hash.
        int hash = (result == null ? 0 : result.hashCode()) * 31;
        return hash + this.onCancellation.hashCode();
    }

    @Override
    public String toString() {
        return "CompletedWithCancellation(result=" + this.result + ", onCancellation=" + this.onCancellation + ')';
    }
}
