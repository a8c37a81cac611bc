// Stand-in for the Facebook SDK's Graph response; the answer itself comes as the JSON object.
package com.facebook;

/**
 * Holds nothing here; the SDK's response also holds the JSON answer and any error.
 */
public class GraphResponse {
}
