#!/bin/sh
# Starts (start) or stops (stop) a WebDAV server for the cloud sync tests: Debian's apache2 with
# mod_dav, on 127.0.0.1 only, Basic authentication, files under target/webdav/www/dav.
# Writes target/webdav/server.properties (url, user, password) for the tests to read.
# Needs: apt-get install -y apache2   (apache2-utils comes with it for htpasswd)
set -e
cd "$(dirname "$0")/../../.."
DIR="$(pwd)/target/webdav"
PORT="${WEBDAV_PORT:-18765}"
MODS=/usr/lib/apache2/modules
case "$1" in
start)
  if [ -f "$DIR/httpd.pid" ] && kill -0 "$(cat "$DIR/httpd.pid")" 2>/dev/null; then exit 0; fi
  mkdir -p "$DIR/www/dav" "$DIR/lock"
  htpasswd -bc "$DIR/htpasswd" sudoku secret >/dev/null 2>&1
  if [ "$(id -u)" = 0 ]; then chown -R www-data:www-data "$DIR/www" "$DIR/lock"; chmod 755 "$DIR"; USERLINES="User www-data
Group www-data"; else USERLINES=""; fi
  cat > "$DIR/httpd.conf" <<CONF
ServerRoot "$DIR"
ServerName 127.0.0.1
Listen 127.0.0.1:$PORT
PidFile "$DIR/httpd.pid"
ErrorLog "$DIR/error.log"
$USERLINES
LoadModule mpm_event_module $MODS/mod_mpm_event.so
LoadModule authz_core_module $MODS/mod_authz_core.so
LoadModule authn_core_module $MODS/mod_authn_core.so
LoadModule authn_file_module $MODS/mod_authn_file.so
LoadModule auth_basic_module $MODS/mod_auth_basic.so
LoadModule authz_user_module $MODS/mod_authz_user.so
LoadModule dav_module $MODS/mod_dav.so
LoadModule dav_fs_module $MODS/mod_dav_fs.so
DavLockDB "$DIR/lock/davlock"
DocumentRoot "$DIR/www"
<Directory "$DIR/www/dav">
  Dav On
  AuthType Basic
  AuthName "webdav"
  AuthUserFile "$DIR/htpasswd"
  Require valid-user
</Directory>
CONF
  apache2 -f "$DIR/httpd.conf" -k start
  i=0; while [ ! -f "$DIR/httpd.pid" ] && [ $i -lt 50 ]; do sleep 0.1; i=$((i+1)); done
  printf 'url=http://127.0.0.1:%s/dav\nuser=sudoku\npassword=secret\nport=%s\n' "$PORT" "$PORT" > "$DIR/server.properties"
  ;;
stop)
  if [ -f "$DIR/httpd.pid" ]; then apache2 -f "$DIR/httpd.conf" -k stop || true; rm -f "$DIR/httpd.pid"; fi
  ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
