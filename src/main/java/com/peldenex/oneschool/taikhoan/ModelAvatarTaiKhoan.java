/*
 * Body object putApiAvatar sends, holding the base64 avatar string in avatar.
 */
package com.peldenex.oneschool.taikhoan;

class ModelAvatarTaiKhoan {
    String avatar;
    public ModelAvatarTaiKhoan(String avatar) {
        this.avatar = avatar;
    }
}
