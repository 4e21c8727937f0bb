/*
 * A final class with no members and no instances created here.
 */
package com.velreza.libs.http;

public final class HttpAdress {
}
