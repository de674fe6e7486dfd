/*
 * Request body for course registration, pairing a child id with a course id.
 */
package com.peldenex.oneschool.khoahoc;

public class ModelPostApiKhoaHocDichVu {

  public ModelPostApiKhoaHocDichVu(long kidId, long courseId) {
    this.kidId = kidId;
    this.courseId = courseId;
  }

  long kidId;
  long courseId;
}
