/*
 * Holds one settings record with an integer id and three String values: card name, status and
 * position. They are public fields, and each accessor reads or writes its field directly with no
 * checks.
 */
package com.talsatra.remfitactive.DBContact;

public class AppSettings {
        public int _id;
        public String _card_name;
        public String _status;
        public String _position;

        public AppSettings() {

        }

    public AppSettings(int _id, String _card_name, String _status, String _position) {
        this._id = _id;
        this._card_name = _card_name;
        this._status = _status;
        this._position = _position;
    }

    /**
     * Leaves _id at the int default of 0. A record built this way has no id until setID is called
     * or the field is assigned.
     */
    public AppSettings(String _card_name, String _status, String _position) {
        this._card_name = _card_name;
        this._status = _status;
        this._position = _position;
    }

    public int getID() {
            return _id;
        }

        public void setID(int _id) {
            this._id = _id;
        }

        public String getCardName() {
            return _card_name;
        }

        public void setCardName(String _card_name) {
            this._card_name = _card_name;
        }

        public String getStatus() {
            return _status;
        }

        public void setStatus(String _status) {
            this._status = _status;
        }

        public String getPosition() {
            return _position;
        }

        public void setPosition(String _position) {
            this._position = _position;
        }
    }
