/*
 * Empty package-private class with no fields or methods.
 */
package com.belsanor.einvoice.scanner;

class Placeholder {}
