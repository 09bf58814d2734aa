package com.dorbevel.server.jms;

/**
 * Marks a session that a container drives for container-managed transactions (delistCurrent,
 * sendToExceptionQueue, makeBrowser are its public means). No container is part of this client.
 */
interface CMTTricks
{
}
