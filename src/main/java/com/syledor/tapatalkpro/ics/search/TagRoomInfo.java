/*
 * Holds the room id and user status read from a search response's tag object, together with the
 * loader that built it; the one-argument constructor leaves both strings null.
 */
package com.syledor.tapatalkpro.ics.search;

public final class TagRoomInfo
{
  String   roomId = null;
  String   userStatus = null;
  
  final TopicSearchLoader 	loader;

  public TagRoomInfo(TopicSearchLoader loader,String roomId,String userStatus){
    this.loader = loader;
    this.roomId = roomId;
    this.userStatus = userStatus;
  }
  
  public TagRoomInfo(TopicSearchLoader loader){
    this.loader = loader;
  }
  public String getRoomId() {
      return roomId;
   }
  public String getUserStatus() {
      return userStatus;
   }
}
