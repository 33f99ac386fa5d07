/*
 * Declares an empty final class with no fields or methods.
 */
package com.belsanor.einvoice;

public final class ResourceIds {
}
