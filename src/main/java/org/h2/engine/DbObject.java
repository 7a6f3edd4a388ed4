/*
 * Contract that objects implement to report an id, name, type and list of children, among further
 * operations.
 */
package org.h2.engine;

import java.util.ArrayList;

import schema.Table;

public interface DbObject {
   void H();

   boolean J();

   void K(String value);

   String L();

   void M(String value);

   String a();

   String f(Table table, String name);

   ArrayList getChildren();

   int getId();

   String getName();

   int getType();

   void h(boolean flag);

   String i();

   String p();

   void q(Session session);

   Database w();
}
