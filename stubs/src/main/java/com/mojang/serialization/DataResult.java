// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Error<R> error;

    private DataResult(R value, Error<R> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /** The message is built only when asked for. */
    public static <R> DataResult<R> error(Supplier<String> message) {
        // Unlike DataFixerUpper, this error carries no partial result or lifecycle.
        return new DataResult<>(null, new Error<>(message));
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return Optional.ofNullable(error);
    }

    /** The value, or an IllegalStateException carrying the error message. */
    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) {
            throw exception.apply(error.message());
        }
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        // Errors here hold no partial value; in DataFixerUpper, map also transforms an error's
        // partial value.
        return error == null ? success(function.apply(value)) : new DataResult<>(null, new Error<>(error.messageSupplier));
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        return error == null ? function.apply(value) : new DataResult<>(null, new Error<>(error.messageSupplier));
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.message() + "']";
    }

    /** The failure side of a result. */
    public static final class Error<R> {
        private final Supplier<String> messageSupplier;

        private Error(Supplier<String> messageSupplier) {
            this.messageSupplier = messageSupplier;
        }

        public String message() {
            return messageSupplier.get();
        }

        @Override
        public String toString() {
            return "Error[" + message() + "]";
        }
    }
}
