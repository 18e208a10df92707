/*
 * Empty abstract base type that DBC model objects such as DBCNetwork extend.
 */
package org.dorvavik.canio.dbc.objects;

public abstract class DbcObject {
}
