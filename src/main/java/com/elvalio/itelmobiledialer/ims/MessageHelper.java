package com.elvalio.itelmobiledialer.ims;

/**
 * Type of SendMessageActivity's unused mh field; it has no members.
 */
final class MessageHelper {
}
