/*
 * Callback a ListPanel calls with a ListEvent on choose or cancel.
 */
package tools.list;

import java.util.EventListener;

public interface ListListener extends EventListener{
  public void itemChoosen(ListEvent e);
}
