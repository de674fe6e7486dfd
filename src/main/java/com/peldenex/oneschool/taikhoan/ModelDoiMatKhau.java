/*
 * Holds a current and a new password string, set once through the constructor.
 */
package com.peldenex.oneschool.taikhoan;

class ModelDoiMatKhau {
    String currentPassword, newPassword;
    public ModelDoiMatKhau(String currentPassword, String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }
}
