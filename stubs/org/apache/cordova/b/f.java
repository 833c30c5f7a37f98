// Stand-in for the Cordova host library's plugin result status (not shipped with this app):
// only the statuses that the plugins use.
package org.apache.cordova.b;

public enum f {
    NO_RESULT, OK, ERROR, JSON_EXCEPTION, INVALID_ACTION
}
