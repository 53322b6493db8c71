/*
 * Stand-in for the Facebook login SDK (facebook-login needs androidx.fragment, which no registry
 * here serves; a sign-in service is not rebuilt): only what the app calls. Everything it answers
 * comes from the sign-in activity's result.
 */
package com.facebook;

public class GraphResponse {
}
