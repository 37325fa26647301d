/*
 * Receives the ids of forums that the server reports as deleted.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

public interface DeletedForumsCallback{
    void onDeletedForums(ArrayList<Integer> deletedIds);
}
