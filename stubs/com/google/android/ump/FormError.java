// Stand-in for Google's User Messaging Platform (not served here): a consent form's error, never raised.
package com.google.android.ump;

public class FormError {
}
