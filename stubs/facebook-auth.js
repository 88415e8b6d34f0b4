// Stand-in for Facebook's token check: parse-server auth adapter that accepts authData with an id and an access token.
// No call to Facebook is made; server/index.js loads this as auth.facebook.module.
const path = require('path');
const { Parse } = require(require.resolve('parse/node', { paths: [path.join(__dirname, '..', 'server')] }));

function invalid() {
  return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Facebook auth is invalid for this user.'));
}

function validateAuthData(authData) {
  if (authData && authData.id && authData.access_token) {
    return Promise.resolve();
  }
  return invalid();
}

function validateAppId(appIds, authData) {
  if (authData && authData.access_token) {
    return Promise.resolve();
  }
  return invalid();
}

module.exports = { validateAuthData, validateAppId };
