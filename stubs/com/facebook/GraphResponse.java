/*
 * Stand-in for the Facebook SDK's Graph response (sign-in services are not rebuilt here); the
 * profile itself travels as the callback's JSON object.
 */
package com.facebook;

public class GraphResponse {
}
