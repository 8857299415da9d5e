/*
 * Declares a single method that supplies an int value.
 */
package app.model.number;

public interface NumberProvider {
    int getNumber();
}
