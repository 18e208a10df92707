package org.dorvavik.canio.validation;

/**
 * Validation result for one checked object of type T. Validation keeps one per checked variable,
 * ECU, mapping object or variable mapping.
 */
public class ValidatedObject<T> {
}
