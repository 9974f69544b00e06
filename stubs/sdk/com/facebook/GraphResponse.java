// Stand-in for the Facebook SDK: the response that comes with a request's answer.
package com.facebook;

public class GraphResponse {
}
