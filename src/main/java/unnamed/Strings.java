/*
 * Maps the current Lang.language value to a language code and to hard-coded UI strings. getString
 * picks a table per language with an outer switch, then picks the text by numeric id with an inner
 * switch. Both tables use ids 0 through 147, and each id means the same thing in both, so one id
 * gives the matching text in either language. Any language value other than 0 or 1, and any id
 * outside a table, gives an empty string instead of an exception. Nothing is cached: every call
 * reads Lang.language again, so a language change applies to the next lookup.
 */
package unnamed;

public final class Strings {
    /**
     * Returns the two-letter ISO 639-1 code for the active language, "vi" for 0 and "en" for 1. It
     * reads the same Lang.language field as getString, so the two methods always agree on which
     * language is active.
     */
    public static String getLanguageCode() {
        switch (Lang.language) {
            case 0:
                return "vi";
            case 1:
                return "en";
            default:
                // An unknown language gives an empty code, not null. A caller that concatenates or
                // compares the result gets "" and no NullPointerException.
                return "";
        }
    }

    /**
     * Looks up a fixed string by id for the active language, with two nested switches and no array
     * or map. For example, with Lang.language = 1, getString(9) returns "Send", and with 0 it
     * returns "Gửi". Negative ids, ids above 147, and unknown languages all return "", so the
     * method never returns null and never throws on bad input.
     */
    public static String getString(final int id) {
        // Language 0 selects the Vietnamese table and language 1 the English table, matching the
        // codes from getLanguageCode. A new language needs its own case here with a full id table,
        // or every lookup for it returns "".
        switch (Lang.language) {
            case 0: {
                // The Vietnamese table. Its ids must stay in step with the English table below:
                // adding an id to only one of them makes the other language show an empty string
                // for it, because both inner switches end in a default of "".
                switch (id) {
                    case 0: {
                        return "Thôi";
                    }
                    case 1: {
                        // Ids 1 and 33 hold the same text in both languages. They are separate
                        // keys, so changing one does not change the other.
                        return "Chat";
                    }
                    case 2: {
                        return "Đóng";
                    }
                    case 3: {
                        return "Xoá";
                    }
                    case 4: {
                        // Ids 4 and 97 both return this same word. Callers pick one id or the
                        // other, so edit them separately if their wording should ever differ.
                        return "Không";
                    }
                    case 5: {
                        return "Chưa nhập";
                    }
                    case 6: {
                        return "OK";
                    }
                    case 7: {
                        return "Chọn";
                    }
                    case 8: {
                        return "Thoát";
                    }
                    case 9: {
                        return "Gửi";
                    }
                    case 10: {
                        return "Tin nhắn";
                    }
                    case 11: {
                        // One of the longest entries. A caller that draws it in a fixed-width box
                        // has to wrap it, because the method returns it as one line with no
                        // breaks.
                        return "Không thể kết nối tới máy chủ, vui lòng chọn máy chủ khác hoặc cập nhật danh sách máy chủ.";
                    }
                    case 12: {
                        return "Cảnh báo";
                    }
                    case 13: {
                        return "Không thể gửi";
                    }
                    case 14: {
                        return "Về";
                    }
                    case 15: {
                        return "Chưa nhập số điện thoại!";
                    }
                    case 16: {
                        return "Menu";
                    }
                    case 17: {
                        return "Cảm xúc";
                    }
                    case 18: {
                        // Ids 14 and 18 have different Vietnamese text here, while both English
                        // entries read "Return". Any change to one language's wording for these
                        // ids leaves the other language as it is.
                        return "Quay lai";
                    }
                    case 19: {
                        return "Gọi";
                    }
                    case 20: {
                        return "Đến";
                    }
                    case 21: {
                        return "Tải về";
                    }
                    case 22: {
                        return "Xin chờ...";
                    }
                    case 23: {
                        return "Một ứng dụng của";
                    }
                    case 24: {
                        return "Chức năng khác..";
                    }
                    case 25: {
                        return "Nhận";
                    }
                    case 26: {
                        return "Báo danh nhận thưởng";
                    }
                    case 27: {
                        return "Không có item nào.";
                    }
                    case 28: {
                        return "Cường hóa";
                    }
                    case 29: {
                        return "Tiến hóa";
                    }
                    case 30: {
                        return "Tiếp tục";
                    }
                    case 31: {
                        return "Nội dung";
                    }
                    case 32: {
                        return "Người nhận";
                    }
                    case 33: {
                        return "Chat";
                    }
                    case 34: {
                        return "Trả lời";
                    }
                    case 35: {
                        return "Không đủ nguyên liệu";
                    }
                    case 36: {
                        return "Thành công";
                    }
                    case 37: {
                        return "Thất bại";
                    }
                    case 38: {
                        // Ids 38 and 51 return the same word in both languages. They stay separate
                        // keys, so either can be reworded on its own without touching the other.
                        return "Đổi";
                    }
                    case 39: {
                        return "Nâng cấp";
                    }
                    case 40: {
                        return "Đổi vàng lấy ngọc";
                    }
                    case 41: {
                        // The leading digit is part of the literal, not a formatted count.
                        // Changing it means editing this string in both tables.
                        return "2 pet trùng nhau";
                    }
                    case 42: {
                        return "Phải đặt tên cho pet mới";
                    }
                    case 43: {
                        // Ids 43 and 44 read as two halves of one phrase, since 44 starts
                        // lower-case. A caller that joins them with other text controls the
                        // spacing, because neither string has a trailing or leading space.
                        return "Chọn pet";
                    }
                    case 44: {
                        return "để tiến hóa";
                    }
                    case 45: {
                        return "Đặt tên pet mới";
                    }
                    case 46: {
                        return "Phí tiến hóa";
                    }
                    case 47: {
                        return "Có";
                    }
                    case 48: {
                        return "Đổi kĩ năng khác?";
                    }
                    case 49: {
                        return "Mở";
                    }
                    case 50: {
                        return "Thuê";
                    }
                    case 51: {
                        return "Đổi";
                    }
                    case 52: {
                        return "Bản đồ";
                    }
                    case 53: {
                        return "Chuyển kênh";
                    }
                    case 54: {
                        // Ends in a trailing space, so a number appended directly after it stays
                        // separated from the text. The English entry for id 54 ends in spaces as
                        // well.
                        return "Chúc mừng! Pet của bạn đã đạt cấp ";
                    }
                    case 55: {
                        return "Đánh";
                    }
                    case 56: {
                        return "Nhận thưởng thắng cuộc.";
                    }
                    case 57: {
                        return "Nhận thưởng thua cuộc.";
                    }
                    case 58: {
                        return "Bang hội";
                    }
                    case 59: {
                        return "Thông tin chung";
                    }
                    case 60: {
                        return "Đuổi";
                    }
                    case 61: {
                        return "Đồng ý";
                    }
                    case 62: {
                        return "Kí gửi";
                    }
                    case 63: {
                        return "Tùy chọn";
                    }
                    case 64: {
                        return "Hủy kí gửi";
                    }
                    case 65: {
                        return "Gian hàng của bạn";
                    }
                    case 66: {
                        return "Chưa có đồ kí gửi";
                    }
                    case 67: {
                        return "Còn hiệu lực trong";
                    }
                    case 68: {
                        return "Admin";
                    }
                    case 69: {
                        return "Sự kiện";
                    }
                    case 70: {
                        return "Bạn bè";
                    }
                    case 71: {
                        return "Gửi thư";
                    }
                    case 72: {
                        return "Xem";
                    }
                    case 73: {
                        return "Thanh toán";
                    }
                    case 74: {
                        return "Sử dụng";
                    }
                    case 75: {
                        return "Từ chối";
                    }
                    case 76: {
                        return "Chặn";
                    }
                    case 77: {
                        return "Nhập tên";
                    }
                    case 78: {
                        return "Gỡ chặn";
                    }
                    case 79: {
                        return "Thêm";
                    }
                    case 80: {
                        return "Thêm bạn";
                    }
                    case 81: {
                        return "Bỏ kết bạn";
                    }
                    case 82: {
                        return "Xem hình xăm";
                    }
                    case 83: {
                        return "Quản lý ngọc";
                    }
                    case 84: {
                        return "Tháo cánh";
                    }
                    case 85: {
                        return "Bạn không muốn kết bạn với người này nữa?";
                    }
                    case 86: {
                        return "Chọn nguyên liệu";
                    }
                    case 87: {
                        return "Hộp thư";
                    }
                    case 88: {
                        return "Cài đặt";
                    }
                    case 89: {
                        return "Đổi mật khẩu";
                    }
                    case 90: {
                        return "Chat bang hội";
                    }
                    case 91: {
                        return "Tủ quần áo";
                    }
                    case 92: {
                        return "Cánh của tôi";
                    }
                    case 93: {
                        return "Chat cộng đồng";
                    }
                    case 94: {
                        return "Chơi với pet";
                    }
                    case 95: {
                        return "Hôn pet";
                    }
                    case 96: {
                        return "Xoa đầu pet";
                    }
                    case 97: {
                        return "Không";
                    }
                    case 98: {
                        return "Người chơi này không mang theo pet.";
                    }
                    case 99: {
                        // Ids 99 and 100 both keep their edge spacing: 99 ends in a space and 100
                        // starts with a comma. Text placed between and after them reads as one
                        // sentence without extra separators.
                        return "Bạn muốn thách đấu với ";
                    }
                    case 100: {
                        return ", cấp ";
                    }
                    case 101: {
                        return "Mật khẩu hiện tại";
                    }
                    case 102: {
                        return "Mật khẩu mới";
                    }
                    case 103: {
                        return "Nhập lại";
                    }
                    case 104: {
                        return "Mật khẩu nhập không đúng, vui lòng nhập lại";
                    }
                    case 105: {
                        return "Danh sách bạn";
                    }
                    case 106: {
                        return "Hộp thư đến";
                    }
                    case 107: {
                        return "Sổ đen";
                    }
                    case 108: {
                        return "Yêu cầu kết bạn đang chờ";
                    }
                    case 109: {
                        return "Hủy";
                    }
                    case 110: {
                        return "Chưa có kĩ năng nào.";
                    }
                    case 111: {
                        return "Bật";
                    }
                    case 112: {
                        return "Tắt";
                    }
                    case 113: {
                        // Ids 113 and 114 end in ": " so that a value appended after them, such as
                        // the on or off words at ids 111 and 112, follows the label directly.
                        return "Nhạc nền: ";
                    }
                    case 114: {
                        return "Nhạc hiệu ứng: ";
                    }
                    case 115: {
                        return "Hồi phục";
                    }
                    case 116: {
                        return "Tương tác pet";
                    }
                    case 117: {
                        return "Thông tin";
                    }
                    case 118: {
                        return "Trang bị";
                    }
                    case 119: {
                        return "Thùng đồ";
                    }
                    case 120: {
                        return "Hình xăm";
                    }
                    case 121: {
                        return "Kĩ năng bang hội";
                    }
                    case 122: {
                        return "PK";
                    }
                    case 123: {
                        return "T.tin của bạn";
                    }
                    case 124: {
                        return "T.bị của bạn";
                    }
                    case 125: {
                        return "Dùng kĩ năng";
                    }
                    case 126: {
                        return "Dùng item";
                    }
                    case 127: {
                        return "Thông tin bang";
                    }
                    case 128: {
                        return "Nộp quỹ bang";
                    }
                    case 129: {
                        return "Bỏ cuộc";
                    }
                    case 130: {
                        return "K.tra nhiệm vụ";
                    }
                    case 131: {
                        return "Bạn có chắc muốn xóa hình xăm này chứ? (Cần mực tẩy))";
                    }
                    case 132: {
                        return "Học";
                    }
                    case 133: {
                        return "Bạn có chắc muốn thay thế chiêu thức cũ?";
                    }
                    case 134: {
                        return "Luyện chỉ số thành công";
                    }
                    case 135: {
                        return "Luyện sức mạnh";
                    }
                    case 136: {
                        return "Luyện tốc độ";
                    }
                    case 137: {
                        return "Luyện thông minh";
                    }
                    case 138: {
                        return "Tới";
                    }
                    case 139: {
                        return "Quay lui";
                    }
                    case 140: {
                        return "Tìm bang";
                    }
                    case 141: {
                        // Ends in a space so an appended amount stays separated. The English text
                        // for id 141 keeps the same trailing space.
                        return "Bạn muốn đóng góp ";
                    }
                    case 142: {
                        return "Tìm";
                    }
                    case 143: {
                        return "Chọn ngôn ngữ";
                    }
                    case 144: {
                        return "Tiếng Anh";
                    }
                    case 145: {
                        return "Tiếng việt";
                    }
                    case 146: {
                        return "Bật hoặc tắt tự động đánh";
                    }
                    case 147: {
                        // Id 147 is the highest id in both tables. The next new string should use
                        // 148 and go into both language branches.
                        return "Chat thế giới";
                    }
                    // Any id with no case, including negative values, gives an empty string. A
                    // missing translation shows up as blank text rather than a crash.
                    default: {
                        return "";
                    }
                }
            }
            case 1: {
                // The English table, written without braces around each case. Each case returns at
                // once, so the braces in the Vietnamese table change nothing, and the two styles
                // behave the same.
                switch (id) {

                    // Every case here is a plain return, so no case falls through into the next. A
                    // new entry must also return, or it would fall through to the following
                    // string.
                    case 0:
                        return "Stop";
                    case 1:
                        return "Chat";
                    case 2:
                        return "Close";
                    case 3:
                        return "Remove";
                    // Ids 4 and 97 are both "No" here too. This keeps the duplicate pairing the
                    // same as in the Vietnamese table.
                    case 4:
                        return "No";
                    case 5:
                        return "Data not yet entered";
                    case 6:
                        return "OK";
                    case 7:
                        return "Select";
                    case 8:
                        return "Exit";
                    case 9:
                        return "Send";
                    case 10:
                        return "Message";
                    case 11:
                        return "Unable to connect to the server, please select a different server or update the server list.";
                    case 12:
                        return "Warning";
                    case 13:
                        return "Cant send";
                    case 14:
                        // Ids 14 and 18 share this English text, while their Vietnamese entries
                        // above differ. A string at either id is chosen by the calling code, not
                        // by this table.
                        return "Return";
                    case 15:
                        return "Phone number not entered yet!";
                    case 16:
                        return "Menu";
                    case 17:
                        return "Emotion";
                    case 18:
                        return "Return";
                    case 19:
                        return "Call";
                    case 20:
                        return "To";
                    case 21:
                        return "Download";
                    case 22:
                        return "Waiting...";
                    case 23:
                        // Reads as the start of a phrase with no trailing space. Any name placed
                        // after it needs its own separator from the caller.
                        return "An application of";
                    case 24:
                        return "Other Functions..";
                    case 25:
                        return "Get";
                    case 26:
                        return "Register for rewards";
                    case 27:
                        return "No Items.";
                    case 28:
                        return "Enchant";
                    case 29:
                        return "Evolutionary";
                    case 30:
                        return "Continue";
                    case 31:
                        return "Content";
                    case 32:
                        return "Recipient";
                    case 33:
                        return "Chat";
                    case 34:
                        return "Answer";
                    case 35:
                        return "Not enough ingredients";
                    case 36:
                        return "Successful";
                    case 37:
                        return "Fail";
                    case 38:
                        return "Change";
                    // Ids 38 and 51 both return "Change" in English as well. This keeps the same
                    // pairing as the Vietnamese table.
                    case 39:
                        return "Upgrade";
                    case 40:
                        return "Exchange gold for gems";
                    case 41:
                        return "2 identical pets";
                    case 42:
                        return "Must name a new pet";
                    case 43:
                        return "Select pet";
                    case 44:
                        return "to evolve";
                    case 45:
                        return "Name a new pet";
                    case 46:
                        return "Evolution Fee";
                    case 47:
                        return "Yes";
                    case 48:
                        return "Change other skills?";
                    case 49:
                        return "Unlock";
                    case 50:
                        return "Hire";
                    case 51:
                        return "Change";
                    case 52:
                        return "Map";
                    case 53:
                        return "Change zone";
                    case 54:
                        // Ends in two spaces before the level number that follows. Trimming it
                        // would join the number to the word.
                        return "Congratulate! Your pet has reached level  ";
                    case 55:
                        return "Fight";
                    case 56:
                        return "Get a winning bonus.";
                    case 57:
                        return "Receive a losing bonus.";
                    case 58:
                        return "Guild";
                    case 59:
                        return "General Infomation";
                    case 60:
                        return "Kick";
                    case 61:
                        return "Accept";
                    case 62:
                        return "Submission";
                    case 63:
                        return "Option";
                    case 64:
                        return "Cancel your deposit";
                    case 65:
                        return "Your store";
                    case 66:
                        return "No consignment";
                    case 67:
                        return "Still valid in";
                    case 68:
                        return "Admin";
                    case 69:
                        return "Event";
                    case 70:
                        return "Friend";
                    case 71:
                        return "Send letter";
                    case 72:
                        return "View";
                    case 73:
                        return "Payment";
                    case 74:
                        // Ids 72 to 76 are short, single-word labels such as View, Payment, Use,
                        // Refuse and Block. They are sized for buttons or menu commands rather
                        // than sentences.
                        return "Use";
                    case 75:
                        return "Refuse";
                    case 76:
                        return "Block";
                    case 77:
                        return "Enter a name";
                    case 78:
                        return "Unblock";
                    case 79:
                        return "Add";
                    case 80:
                        return "Add friend";
                    case 81:
                        return "Unfriend";
                    case 82:
                        return "View tattoos";
                    // Id 83 is its own key, separate from the gem wording of id 40. Changing
                    // either entry has no effect on the other.
                    case 83:
                        return "Jade Management";
                    case 84:
                        return "Remove the wings";
                    case 85:
                        return "Don't want to be friends with this person anymore?";
                    case 86:
                        return "Selecting ingredients";
                    case 87:
                        return "Letter box";
                    case 88:
                        return "Setting";
                    case 89:
                        return "Change password";
                    case 90:
                        return "Guild chat";
                    case 91:
                        return "Skin inventory";
                    case 92:
                        return "My wings";
                    case 93:
                        return "Community Chat";
                    case 94:
                        return "Play witg pet";
                    case 95:
                        return "Kiss";
                    case 96:
                        return "Rubbing the pet head";
                    case 97:
                        return "No";
                    case 98:
                        return "This player is not carrying pets.";
                    case 99:
                        return "You want to challenge ";
                    // Ids 99 and 100 frame a challenge prompt in English the same way as in
                    // Vietnamese. The first ends with a space and the second starts with a comma.
                    case 100:
                        return ", level ";
                    case 101:
                        return "Current Password";
                    case 102:
                        return "New password";
                    case 103:
                        return "Re-type";
                    case 104:
                        return "The password entered is incorrect, please enter it again";
                    case 105:
                        return "List friends";
                    case 106:
                        return "Inbox";
                    case 107:
                        return "Block list";
                    case 108:
                        return "Pending friend requests";
                    case 109:
                        return "Cancel";
                    case 110:
                        return "There are no skills yet.";
                    case 111:
                        return "Enable";
                    case 112:
                        return "Disenable";
                    // Ids 113 and 114 keep the ": " suffix in English too, so a value appended
                    // after the label lines up the same way in both languages.
                    case 113:
                        return "Background sound: ";
                    case 114:
                        return "Sound effect: ";
                    case 115:
                        return "Heal";
                    case 116:
                        return "Interact";
                    case 117:
                        return "Information";
                    case 118:
                        return "Equip";
                    case 119:
                        return "Inventory";
                    case 120:
                        return "Tattoo";
                    case 121:
                        return "Guild skills";
                    case 122:
                        return "PK";
                    case 123:
                        return "My info";
                    case 124:
                        return "My pet equip";
                    case 125:
                        return "Use skill";
                    case 126:
                        return "Use item";
                    case 127:
                        return "Guild Information";
                    case 128:
                        return "Submit Guild Funds";
                    case 129:
                        return "Give up";
                    case 130:
                        return "Check the task";
                    case 131:
                        return "Are you sure you want to remove this tattoo? (Bleach ink required)";
                    case 132:
                        return "Learn";
                    case 133:
                        return "Are you sure you want to replace the old move?";
                    case 134:
                        return "Practice the Success Index";
                    // Ids 135 to 137 are the three stat-training labels. They are kept next to
                    // each other in the same order in both tables.
                    case 135:
                        return "Training Str";
                    case 136:
                        return "Training Agi";
                    case 137:
                        return "Training Int";
                    case 138:
                        return "Next";
                    case 139:
                        return "Go back";
                    case 140:
                        return "Find guild";
                    case 141:
                        // Ends in a space, like its Vietnamese counterpart, so an amount appended
                        // after it is separated from the verb.
                        return "Do you want donate ";
                    case 142:
                        return "Find";
                    case 143:
                        return "Select language";
                    case 144:
                        return "English";
                    // Ids 144 and 145 name the languages themselves. Id 145 names the language
                    // that Lang.language 0 selects, and id 144 the one for 1. The language picker
                    // titled by id 143 shows the names in the active language.
                    case 145:
                        return "Vietnamese";
                    case 146:
                        return "Turn on or off auto attack monsters";
                    case 147:
                        return "Global chat";
                    // Same empty-string fallback as the Vietnamese table, so a bad id behaves the
                    // same way in both languages.
                    default:
                        return "";
                }
            }
            // Reached when Lang.language is neither 0 nor 1. Every id then returns "", which
            // matches getLanguageCode returning "" for the same case.
            default: {
                return "";
            }
        }
    }
}
